package ws.e2m.main.models;

/** A comment on a wall video, stored in VideoWall_Comment. PhotoId holds the video's ID. */
public class VideoWallComments extends MediaWallComments {
}
