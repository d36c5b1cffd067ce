package ws.e2m.main.models;

/** A reaction to a session question, stored in SessionQAReactions. */
public class SessionQAReaction extends SessionQAEntry {
}
