/*
 * Gson fills these fields from a car park record sent by the server, matching each JSON key named
 * in SerializedName.
 */
package au.gov.pelvedex.scgt.vo;

import com.google.gson.annotations.SerializedName;

/**
 * Represents what comes back from the server for each car park status.
 */
public class CarParkVO extends ViewObject {

	public enum Status {
		FULL, CLOSED, OPEN, AVAILABLE, UNKNOWN
	}

	@SerializedName("name")
	public String name;

	@SerializedName("status")
	public Status status;

	@SerializedName("route")
	public String route;

	@SerializedName("latitude")
	public double latitude;

	@SerializedName("longitude")
	public double longitude;

    @SerializedName("description")
    public String description;

	public CarParkVO() {
	}

	/**
	 * Builds a record with only a name and a status; the coordinates stay 0.0 and the other
	 * strings stay null.
	 */
	public CarParkVO(String name, Status status) {
		this.name = name;
		this.status = status;
	}

}
