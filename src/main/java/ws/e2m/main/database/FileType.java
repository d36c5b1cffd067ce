package ws.e2m.main.database;

/** One entry of a file chooser listing: a folder or a file, by name. */
public class FileType {

	public boolean isDir;

	public String fileName = "";
}
