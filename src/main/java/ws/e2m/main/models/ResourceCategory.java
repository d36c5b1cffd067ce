package ws.e2m.main.models;

/** A resource category of a detail screen (only collected so far, no fields read). */
public class ResourceCategory {
}
