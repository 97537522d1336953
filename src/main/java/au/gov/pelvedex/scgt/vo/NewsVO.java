/*
 * Holds one news item as read from JSON by Gson, with each field filled from the key named in its
 * annotation. Equality looks only at the numeric id and the title, and getTestNewsItem builds a
 * fixed sample item with every field set.
 */
package au.gov.pelvedex.scgt.vo;

import com.google.gson.annotations.SerializedName;

public class NewsVO extends ViewObject {
	
	@SerializedName("newsId")
	public long newsId;

	@SerializedName("title")
	public String title;

	@SerializedName("link")
	public String link;

	@SerializedName("description")
	public String description;
	 
	@SerializedName("dow")
	public String dow;
	
	@SerializedName("newsDate")
	public String newsDate;
	
	@SerializedName("enclosureImageURL")
	public String enclosureImageUrl;


	
	@Override
	public boolean equals(Object aThat) {
		boolean equal = true;
		
		if ( this == aThat ){
			return true;
		}

		if ( !(aThat instanceof NewsVO) ){
			equal = false;
		}
		
		else{
			NewsVO that = (NewsVO)aThat;
			// Items are equal when the ids match and the titles are both null or equal by
			// String.equals. Link, description, dates and image URL are ignored, so two items with
			// id 0 and the same title but different links are equal.
			if(newsId != that.newsId
					|| ((title == null && that.title != null) || (title != null && !title.equals(that.title)))){
				equal = false;
			}
		}
		
		return equal;
	}

	
	public static NewsVO getTestNewsItem(){
		
		NewsVO item = new NewsVO();
		
		item.newsId = 0;
		item.title = "My test news item";
		item.link = "http://news.example";
		item.description = "a little news item I created just for testing";
		
		item.dow = "Monday";
		item.newsDate = "Oct 14th 2011";
		
		item.enclosureImageUrl = "http://www.venue.example/IgnitionSuite/uploads/images/IgnitionSuite_Image(160).gif";
		
		
		return item;
	}
}
