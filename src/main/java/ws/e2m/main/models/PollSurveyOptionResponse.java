/*
 * Pairs an option id given to the constructor with an isMandatory flag, false by default.
 */
package ws.e2m.main.models;

public class PollSurveyOptionResponse {

	public String optionId;
	public boolean isMandatory;

	public PollSurveyOptionResponse(String optionId){
		this.optionId = optionId;
	}
}
