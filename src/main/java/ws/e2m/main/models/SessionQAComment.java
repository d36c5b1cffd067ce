package ws.e2m.main.models;

/** A comment on a session question, stored in SessionQAComments. */
public class SessionQAComment extends SessionQAEntry {
}
