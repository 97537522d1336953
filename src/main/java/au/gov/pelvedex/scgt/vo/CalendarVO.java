/*
 * Pairs a calendar id with the name shown for it.
 */
package au.gov.pelvedex.scgt.vo;

public class CalendarVO {
	public String id;
	public String displayName; 
	
	public CalendarVO(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}
}
