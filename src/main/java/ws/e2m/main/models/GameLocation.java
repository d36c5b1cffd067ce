package ws.e2m.main.models;

/**
 * A game item (GameOption row) with the user's result for it (GameScore row).
 */
public class GameLocation {

	public String instanceId="", badgeId="", gameLocationid="", gameType="", gameTitle="", gameDescription="", gameScore="", gameAttempt="", gameActivation="",
			IsBeaconTypeLocation="", AssociatedBeaconID="", ShowQR="", retriesLeft="", isSuccess="", score="";
}
