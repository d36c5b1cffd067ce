package ws.e2m.main.models;

/** A resource category of a detail screen; the screens keep a list of these but read no fields. */
public class ResourceCategory {
}
