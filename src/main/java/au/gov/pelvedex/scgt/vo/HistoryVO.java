/*
 * Gson fills this history entry with a title, a description and an image location, and
 * createInstance builds the same kind of entry in code.
 */
package au.gov.pelvedex.scgt.vo;

import com.google.gson.annotations.SerializedName;

public class HistoryVO extends ViewObject {
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("imageLocation")
    public String imageLocation;

    @Override
    public String toString() {
        // Shows only the title, which is enough to tell entries apart in logs.
        return "HistoryVO: Title=[" + title + "]";
    }

    public static HistoryVO createInstance(String title, String description, String imageLocation) {
        HistoryVO history = new HistoryVO();
        history.title = title;
        history.description = description;
        history.imageLocation = imageLocation;
        return history;
    }

    /**
     * Two entries are equal only when the title, the description and the image location all match;
     * a null field in this entry throws NullPointerException, while a null field in the other
     * entry just compares unequal.
     */
    @Override
    public boolean equals(Object aThat) {
        //check for reference equality
        if (this == aThat) return true;

        //type check and cast
        if (!(aThat instanceof HistoryVO)) return false;
        HistoryVO that = (HistoryVO) aThat;

        //compare significant fields
        return (
                this.title.equals(that.title) &&
                this.description.equals(that.description) &&
                this.imageLocation.equals(that.imageLocation));
    }
}
