/*
 * Reads a file-upload reply into public string fields. It copies Message, FileName, FileThumbName,
 * MessageID, ParentMessageID, Type, Status and TimeStamp from the top-level JSON object as plain
 * text, without decryption. The two file names lose a leading "Img" marker. Fields start from
 * their declared defaults and are overwritten only by values that pass the blank check.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

/**
 * Handle FileUpload data parser - SAAS
 */
public class ParseFileUpload {
    /**
     * statusCode defaults to "false", so a reply without Status leaves statusCode at "false", and
     * message starts as an empty string rather than null.
     */
    public String message = "", MessageID, ParentMessageID, Type,statusCode="false";
    public String FilePath ="",FileThumbPath="",TimeStamp = "",messageText = "",nodeID;


    /**
     * Returns without changes for blank data. A parse error is caught and ignored, so fields
     * assigned before the failure keep their new values and the rest keep their old ones.
     */
    public void doParse(String data){
        if(UtilClass.isNullOrBlank(data))return;
        try{
            if(data!=null)
            {

                JSONObject jsonObj = new JSONObject(data);

                String MessageEncrypted = jsonObj.optString("Message");
                if(!UtilClass.isNullOrBlank(MessageEncrypted))
                {
                    message = MessageEncrypted;
                    System.out.println("-----Message-----"+message);
                }
                String FilePathEncrypted = jsonObj.optString("FileName");
                if(!UtilClass.isNullOrBlank(FilePathEncrypted))
                {
                    // Strips a leading "Img" and trims the rest: "Img photo.jpg" becomes
                    // "photo.jpg", while a name without the prefix is kept unchanged, surrounding
                    // spaces included.
                    FilePath = FilePathEncrypted.startsWith("Img") ?
                                                FilePathEncrypted.substring("Img".length()).trim() : FilePathEncrypted;
                    System.out.println("-----UrlPath-----"+FilePath);
                }
                    String FilePathThumb = jsonObj.optString("FileThumbName");
                    if (!UtilClass.isNullOrBlank(FilePathThumb)) {
                        FileThumbPath = FilePathThumb.startsWith("Img") ?
                        FilePathThumb.substring("Img".length()).trim() : FilePathThumb;
                        System.out.println("-----FileThumbPath-----" + FileThumbPath);
                    }
                    String MessageIDEncrypted = jsonObj.optString("MessageID");
                    if (!UtilClass.isNullOrBlank(MessageIDEncrypted)) {
                        MessageID = MessageIDEncrypted;
                        System.out.println("-----MessageID-----" + MessageID);
                    }
                    String ParentMessageIDEncrypted = jsonObj.optString("ParentMessageID");
                    if (!UtilClass.isNullOrBlank(ParentMessageIDEncrypted)) {
                        ParentMessageID = ParentMessageIDEncrypted;
                        System.out.println("-----ParentMessageID-----" + ParentMessageID);
                    }
                    String TypeEncrypted = jsonObj.optString("Type");
                    if(!UtilClass.isNullOrBlank(TypeEncrypted))
                    {
                        Type = TypeEncrypted;
                        System.out.println("-----Type-----"+Type);
                    }
                    String StatusCodeEncrypted = jsonObj.optString("Status");
                    if(!UtilClass.isNullOrBlank(StatusCodeEncrypted))
                    {
                        statusCode = StatusCodeEncrypted;
                        System.out.println("-----statusCode-----"+statusCode);
                    }
                String TimeStampEncrypted = jsonObj.optString("TimeStamp");
                if(!UtilClass.isNullOrBlank(TimeStampEncrypted))
                {
                    TimeStamp = TimeStampEncrypted;
                    System.out.println("-----TimeStamp-----"+TimeStamp);
                }

                }
        }
        catch(Exception e)
        {
        }
    }
}
