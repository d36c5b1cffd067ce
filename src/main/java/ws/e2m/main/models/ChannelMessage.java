/*
 * Holds only a CreatedDate string, which starts null rather than empty.
 */
package ws.e2m.main.models;

public class ChannelMessage {

	public String CreatedDate;
}
