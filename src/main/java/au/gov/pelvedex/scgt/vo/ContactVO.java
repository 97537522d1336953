/*
 * Gson fills this contact record, and its address arrives as a key-value map; the methods read
 * that map to build a map location and a two-line postal address.
 */
package au.gov.pelvedex.scgt.vo;

import au.gov.pelvedex.scgt.config.TransportConstants;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ContactVO extends ViewObject {

    @SerializedName("label")
    public String name;

    @SerializedName("email")
    public String email;

    @SerializedName("url")
    public String url;

    @SerializedName("phone")
    public String phone;

    @SerializedName("address")
    public Map<String, String> addressData;

    /**
     * Parses the latitude and longitude strings from the address map; a missing or non-numeric
     * value makes parseDouble throw.
     */
    public TransportConstants.GeoLocation getGeoLocation() {
    	return new TransportConstants.GeoLocation (
    		Double.parseDouble(addressData.get("latitude")),
    		Double.parseDouble(addressData.get("longitude")),
    		name
    	);
    }

    /**
     * The first line joins addressLine1 and addressLine2, and the second joins suburb, state and
     * postcode; for example, suburb "Paddington", state "NSW" and an empty postcode give
     * "Paddington, NSW".
     */
    public String formatAddress() {
        return commaSeparatedAddressValues(new String[]{"addressLine1","addressLine2"})
                + "\n" +
                commaSeparatedAddressValues(new String[]{"suburb", "state", "postcode"});
    }

    private String commaSeparatedAddressValues(String[] values) {
        List<String> result = new ArrayList<String>();
        for (String key : values) {
            // Null and empty values are skipped, so no doubled or trailing commas appear, and a
            // line whose values are all missing comes out empty.
            if (addressData.get(key) != null && addressData.get(key).length() != 0) result.add(addressData.get(key));
        }
        return StringUtils.join(result, ", ");
    }

}
