package ws.e2m.main.models;

/** An Abstract row as the abstract screens show it. */
public class AbstractChild {

	public String abstractID="", abstractDetails="", author="", catName="", typeName="", name="", title="", CoAuthor="", PosterBoardName="", ReactedBy="", Reactions="";
}
