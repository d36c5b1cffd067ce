package ws.e2m.main.parser;

/** The result type of BadgeInfoTask, which stores the user's badge and game scores itself. */
public class ParseBadgeInfo {
}
