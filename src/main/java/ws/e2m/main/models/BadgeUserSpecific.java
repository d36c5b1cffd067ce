package ws.e2m.main.models;

/**
 * A badge (Badge row) with the user's progress on it (BadgeScore row).
 */
public class BadgeUserSpecific {

	public String InstanceID="", BadgeType="", BadgeTitle="", BadgeIconUrl="", BadgeDescription="", BadgeActivatedOn="", IsSuccess="";
	public int badgeTotalItem, badgeCompleteItem;
}
