/*
 * Holds one reward as read from JSON by Gson, keyed by the annotated names such as rewardId. Two
 * rewards are equal only when all four string fields match, with two nulls counting as a match,
 * and hashCode uses the id alone.
 */
package au.gov.pelvedex.scgt.vo;

import com.google.gson.annotations.SerializedName;

public class RewardVO  extends ViewObject{
        
	@SerializedName("rewardId")
	public String id;

	@SerializedName("rewardName")
	public String name;

	@SerializedName("rewardProvider")
	public String provider;
	
	@SerializedName("rewardDescription")
	public String description;
	
	@Override
	public boolean equals(Object aThat) {
		boolean equal = true;
        
        if ( this == aThat ){
        	return true;
        }
        if ( !(aThat instanceof RewardVO) ){
        	equal = false;
        }
        else{
        	RewardVO that = (RewardVO)aThat;
        	
            // Each clause is true when exactly one side is null or the values differ, so a single
            // mismatch makes the objects unequal.
            if( ((id == null && that.id != null) || (id != null && !id.equals(that.id)))
        			|| ((name == null && that.name != null) || (name != null && !name.equals(that.name)))
        			|| ((provider == null && that.provider != null) || (provider != null && !provider.equals(that.provider)))
        			|| ((description == null && that.description != null) || (description != null && !description.equals(that.description)))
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
