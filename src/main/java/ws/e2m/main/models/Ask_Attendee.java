/*
 * Holds a title and a question; only setters exist and the fields stay private.
 */
package ws.e2m.main.models;

public class Ask_Attendee {

	private String title, question;

	public void setTitle(String title){
		this.title = title;
	}

	public void setQuestion(String question){
		this.question = question;
	}
}
