/*
 * Holds one team read from JSON, with its id, name and subscription flag.
 */
package au.gov.pelvedex.scgt.vo;

import com.google.gson.annotations.SerializedName;

public class TeamVO extends ViewObject {

	@SerializedName("teamId")
	public long teamId;

	@SerializedName("name")
	public String name;

	@SerializedName("isSubscribed")
	public boolean isSubscribedTo;
	
}
