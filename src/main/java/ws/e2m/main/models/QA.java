package ws.e2m.main.models;

/** A session with Q&A, with the activation window that decides whether questions can be asked. */
public class QA {

	public String qaId="", ActiveSessionQA="", QAActivatedOn="", QADeactivatedOn="";
	public Session mSession;
}
