package ws.e2m.main.models;

/** A video of the event's gallery, stored in Video_Gallery. categoryName is not stored. */
public class VideoG extends MediaG {

	public String categoryName="";
}
