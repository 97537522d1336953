/*
 * Holds one survey as read from JSON by Gson, including a nested RewardVO. Equality needs id,
 * name, uri and reward to match, with the reward compared through RewardVO.equals, while hashCode
 * uses only the id.
 */
package au.gov.pelvedex.scgt.vo;

import com.google.gson.annotations.SerializedName;

public class SurveyVO extends ViewObject {

	@SerializedName("id")
	public String id;

	@SerializedName("reward")
	public RewardVO reward;

	@SerializedName("name")
	public String name;
	
	@SerializedName("uri")
	public String uri;
	
	@Override
	public boolean equals(Object aThat) {
		boolean equal = true;
        
        if ( this == aThat ){
        	return true;
        }

        if ( !(aThat instanceof SurveyVO) ){
        	equal = false;
        }
        else{
        	SurveyVO that = (SurveyVO)aThat;
        	
            if( ((id == null && that.id != null) || (id != null && !id.equals(that.id)))
        			|| ((name == null && that.name != null) || (name != null && !name.equals(that.name)))
        			|| ((uri == null && that.uri != null) || (uri != null && !uri.equals(that.uri)))
        			|| ((reward == null && that.reward != null) || (reward != null && !reward.equals(that.reward)))
        	){
            	equal = false;
            }
        }
        
		return equal;
	}

	/**
	 * Equal objects have equal ids, so the id alone gives a hash that agrees with equals.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
