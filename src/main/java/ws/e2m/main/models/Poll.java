/*
 * Plain holder for one poll and the entity it is attached to, with every value kept as text and
 * defaulting to "".
 */
package ws.e2m.main.models;

public class Poll {
	public String entitytypeName="",pollId="",polltitle="",entitytitle="",entityId="",time="",venue="",entitytypecolor="",entityDate="",
			entityTypeId="",IsCompleted="",RevisionNo="", IsShowResult="",IsAnonymous="",IsAnonymousMandatory="",
			ActivationType="",ActivatedOn="",DeactivatedOn="";
	
	public Poll(){}
}
