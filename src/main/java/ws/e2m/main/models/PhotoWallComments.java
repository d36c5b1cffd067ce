package ws.e2m.main.models;

/** A comment on a wall photo, stored in PhotoWall_Comment. PhotoId holds the photo's ID. */
public class PhotoWallComments extends MediaWallComments {
}
