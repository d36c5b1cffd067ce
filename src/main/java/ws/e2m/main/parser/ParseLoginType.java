/*
 * Turns a login start-up JSON response into public fields and lists. doParse reads the AppStartUp
 * object and decrypts three top-level flags with a key that it gets by decrypting the pin. It then
 * hands each client object to getClientData, which copies the client fields as plain strings and
 * passes every SSO detail to setEmailDomains and setExceptionEmail. Those two helpers spread
 * comma-separated values across SSODetailList and ExceptionEmailList, which all clients share, and
 * setEmailDomains also rewrites the static default-SSO values on UtilClass.
 */
package ws.e2m.main.parser;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.ExceptionEmail;
import ws.e2m.main.models.SSODetail;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseLoginType 
{
	public String loginType;
	public String resister,HeaderText=null;
	public ArrayList<ClientData> ClientDataList;
	public ArrayList<SSODetail> SSODetailList;
	public ArrayList<ExceptionEmail> ExceptionEmailList;
	public String EmailDomain;
	public String SSOEnabled;
	public String SSOUrl;
	public String AppVersion;
	public String DirectURL;
	public String Message;
	
	/**
	 * A blank response leaves every field untouched. Any exception, such as malformed JSON or a
	 * decryption error, is swallowed. Fields set before the failure keep their values and later
	 * ones stay as they were, so callers must treat null fields as absent.
	 */
	public void doParse(String jsonString,String pin)
	{
		if(UtilClass.isNullOrBlank(jsonString)==false&&true)
		{
			try
			{
				Log.e("response  == ", jsonString.toString());
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONObject AppStartUp= jsonObject.optJSONObject("AppStartUp");
				
				
				if(AppStartUp!=null&&true)
				{
					
					// The pin is itself decrypted with the fixed key "default", and the result is
					// the key for each AppStartUp value below.
					final String md5 =EncryptionDecryption.decryptString(pin,"default");
					
					// optString returns an empty string for a missing key, so an absent flag
					// leaves loginType unchanged rather than setting it to empty.
					String valLongin=AppStartUp.optString("LinkedInAuthEnabled");
					
					if(UtilClass.isNullOrBlank(valLongin)==false)
					{
						loginType=EncryptionDecryption.decryptString(valLongin,md5);
						
						System.out.println("-----LinkedInAuthEnabled-----"+loginType);
					}
					
					String register=AppStartUp.optString("UserRegistration");
					
					
					if(UtilClass.isNullOrBlank(register)==false)
					{
						resister=EncryptionDecryption.decryptString(register,md5);
						
						System.out.println("-----UserRegistration-----"+resister);
					}
					
					String headerText=AppStartUp.optString("HeaderText");
					
					
					if(UtilClass.isNullOrBlank(headerText)==false)
					{
						HeaderText=EncryptionDecryption.decryptString(headerText,md5);
						
						System.out.println("-----HeaderText-----"+HeaderText);
					}
					
					// clients may arrive as an array or as a single object. optJSONArray gives
					// null for the object form, which falls through to the else branch.
					// ClientDataList is replaced only when one of the two forms is present;
					// otherwise it keeps its earlier value.
					JSONArray ClientDataSet=AppStartUp.optJSONArray("clients");
					if(ClientDataSet!=null&&true)
					{
						int clientSize=ClientDataSet.length();
						ClientDataList=new ArrayList<ClientData>(clientSize);
						for(int i=0;i<clientSize;i++)
						{
							// Array elements that are not objects give null and are skipped, so
							// the list can end up shorter than clientSize.
							JSONObject clientData = ClientDataSet.optJSONObject(i);
							if(clientData!=null&&true)
							{
								ClientData client=getClientData(clientData);
								
								ClientDataList.add(client);
							}
						}
						
					}
					else
					{
						JSONObject clientData=AppStartUp.optJSONObject("clients");
						
						if(clientData!=null&&true)
						{
							ClientDataList=new ArrayList<ClientData>(1);
							ClientData client=getClientData(clientData);
							
							ClientDataList.add(client);
						}
					}
				}
					
				
				
			}
			catch(Exception e)
			{
				
			}
		}
		
		
	}
	
	/**
	 * Copies each non-blank client field into a new ClientData as the raw string, with no
	 * decryption, and then processes SSODetails. ClientID is copied before SSODetails is read
	 * because client.ClientId is passed to both helpers below.
	 */
	private ClientData getClientData(JSONObject clientData)
	{
		ClientData client=new ClientData();
		
		
		String AppVersion=clientData.optString("AppVersion");
		if(UtilClass.isNullOrBlank(AppVersion)==false&&true)
		{
			client.AppVersion=AppVersion;
		}
		
		String DirectURL=clientData.optString("DirectURL");
		if(UtilClass.isNullOrBlank(DirectURL)==false&&true)
		{
			client.directURL=DirectURL;
		}
		
		String EmailDomain=clientData.optString("EmailDomain");
		if(UtilClass.isNullOrBlank(EmailDomain)==false&&true)
		{
			client.emailDomain=EmailDomain;
		}
		
		String HeaderText=clientData.optString("HeaderText");
		if(UtilClass.isNullOrBlank(HeaderText)==false&&true)
		{
			client.headerText=HeaderText;
		}
		
		
		String Message=clientData.optString("Message");
		if(UtilClass.isNullOrBlank(Message)==false&&true)
		{
			client.message=Message;
		}
		
		String SSOEnabled=clientData.optString("SSOEnabled");
		
		if(UtilClass.isNullOrBlank(SSOEnabled)==false&&true)
		{
			client.SSOEnabled=SSOEnabled;
		}
		
		String SSOUrl=clientData.optString("SSOUrl");
		if(UtilClass.isNullOrBlank(SSOUrl)==false&&true)
		{
			client.SSOUrl=SSOUrl;
		}
		
		String UserRegistration=clientData.optString("UserRegistration");
		
		if(UtilClass.isNullOrBlank(UserRegistration)==false&&true)
		{
			client.userRegistration=UserRegistration;
		}
		
		String valLongin=clientData.optString("LinkedInAuthEnabled");
		if(UtilClass.isNullOrBlank(valLongin)==false&&true)
		{
			client.LinkedInAuthEnabled=valLongin;
		}
		
		
		String ClientID=clientData.optString("ClientID");
		if(UtilClass.isNullOrBlank(ClientID)==false&&true)
		{
			client.ClientId=ClientID;
		}
		
		String AppSessionTimeout=clientData.optString("AppSessionTimeout");
		if(UtilClass.isNullOrBlank(AppSessionTimeout)==false&&true)
		{
			client.AppSessionTimeout=AppSessionTimeout;
		}
		
		String ExceptionList=clientData.optString("ExceptionList");
		if(UtilClass.isNullOrBlank(ExceptionList)==false&&true)
		{
			client.ExceptionList=ExceptionList;
		}
		
		String RegistrationEnabledClientID=clientData.optString("RegistrationEnabledClientID");
		if(UtilClass.isNullOrBlank(RegistrationEnabledClientID)==false&&true)
		{
			client.RegistrationEnabledClientID=RegistrationEnabledClientID;
		}
		
		String IsUserProvidesOwnPassword=clientData.optString("IsUserProvidesOwnPassword");
		if(UtilClass.isNullOrBlank(IsUserProvidesOwnPassword)==false&&true)
		{
			client.IsUserProvidesOwnPassword=IsUserProvidesOwnPassword;
		}
		
		
		String MandatoryUpdate=clientData.optString("MandatoryUpdate");
		if(UtilClass.isNullOrBlank(MandatoryUpdate)==false&&true)
		{
			client.MandatoryUpdate=MandatoryUpdate;
		}
		
		// SSODetails follows the same array-or-object rule as clients. Each detail goes first to
		// setEmailDomains and then to setExceptionEmail, and both append to this parser's shared
		// lists rather than to the client.
		JSONArray SSODetails=clientData.optJSONArray("SSODetails");
		
		if(SSODetails!=null&&true)
		{
			int ssoSize=SSODetails.length();
			for(int i=0;i<ssoSize;i++)
			{
				JSONObject SSODetail = SSODetails.optJSONObject(i);
				if(SSODetail!=null&&true)
				{
					setEmailDomains(SSODetail, client.ClientId);	
					setExceptionEmail(SSODetail, client.ClientId);
				}
			}
		}
		else
		{
			JSONObject SSODetail =clientData.optJSONObject("SSODetails");
			
			if(SSODetail!=null&&true)
			{
				setEmailDomains(SSODetail, client.ClientId);	
				setExceptionEmail(SSODetail, client.ClientId);
			}
		}
		
		return client;
		
	}

	/**
	 * Builds a template from ID, SSOName and SSOUrl, then adds one copy per comma-separated
	 * EmailDomain to SSODetailList. For example, "a.com,b.com" yields two entries with the same ID
	 * and URL, with emailDomain "a.com" and "b.com".
	 */
	private  void setEmailDomains(JSONObject EmailDomains,String clientId)
	{
		SSODetail sSODetail=new SSODetail();
		
		String ID =EmailDomains.optString("ID");
		if((UtilClass.isNullOrBlank(ID)==false)&&true)
		{
			sSODetail.Id=ID;
		}
		
		String SSOName =EmailDomains.optString("SSOName");
		if((UtilClass.isNullOrBlank(SSOName)==false)&&true)
		{
			sSODetail.SSOName=SSOName;
		}
		
		String SSOUrl =EmailDomains.optString("SSOUrl");
		if((UtilClass.isNullOrBlank(SSOUrl)==false)&&true)
		{
			sSODetail.SSOUrl=SSOUrl;
		}
		
		sSODetail.ClientId=clientId;
		
		// The static default-SSO state is cleared on every call, so after parsing it reflects only
		// the last SSO detail processed across all clients: a later detail that has domains clears
		// a default set by an earlier one.
		UtilClass.HAS_DEFAULT_SSO_DOMAIN=false;
		UtilClass.DEFAULT_SSO_URL="";
		
		String Domain =EmailDomains.optString("EmailDomain");
		if((UtilClass.isNullOrBlank(Domain)==false)&&true)
		{
		
			// The list is created lazily and only appended to, so parsing twice with one instance
			// accumulates entries from both responses.
			if(SSODetailList==null)
			{
				SSODetailList=new ArrayList<SSODetail>();
			}
			// String.split neither trims values nor keeps trailing empties: "a.com, b.com" gives "
			// b.com" with a leading space, and "a.com," gives a single entry.
			String[] Domains=Domain.split(",");
			
			
			int Domais_Length=Domains.length;
			
			for(int i=0;i<Domais_Length;i++)
			{
				String val = Domains[i];
				
				SSODetail emailDomains=new SSODetail();
				
				emailDomains.Id=sSODetail.Id;
				emailDomains.SSOName=sSODetail.SSOName;
				emailDomains.SSOUrl=sSODetail.SSOUrl;
				emailDomains.ClientId=sSODetail.ClientId;
				
				emailDomains.emailDomain=val;
				SSODetailList.add(emailDomains);
				
			}
		}else
		{
			// No email domain: this SSO entry is the default one
			UtilClass.DEFAULT_SSO_URL=sSODetail.SSOUrl;
			UtilClass.HAS_DEFAULT_SSO_DOMAIN=true;
		}
	}
	
	
	/**
	 * Reads ExceptionList from the same SSO detail and adds one ExceptionEmail per comma-separated
	 * value to ExceptionEmailList, each carrying the detail's ID and the client's ID. A blank list
	 * adds nothing, and unlike setEmailDomains this method touches no static state.
	 */
	private  void setExceptionEmail(JSONObject EmailDomains,String clientId)
	{
		ExceptionEmail exceptionEmail=new ExceptionEmail();
		
		String ID =EmailDomains.optString("ID");
		if((UtilClass.isNullOrBlank(ID)==false)&&true)
		{
			exceptionEmail.Id=ID;
		}
		
		exceptionEmail.ClientId=clientId;
		
		
		String Domain =EmailDomains.optString("ExceptionList");
		if((UtilClass.isNullOrBlank(Domain)==false)&&true)
		{
			
			if(ExceptionEmailList==null)
			{
				ExceptionEmailList=new ArrayList<ExceptionEmail>();
			}
			String[] Domains=Domain.split(",");
			
			
			int Domais_Length=Domains.length;
			
			for(int i=0;i<Domais_Length;i++)
			{
				String val = Domains[i];
				
				ExceptionEmail entry=new ExceptionEmail();
				
				entry.Id=exceptionEmail.Id;
				
				entry.email=val;
				entry.ClientId=exceptionEmail.ClientId;
				
				ExceptionEmailList.add(entry);
				
			}
		}
	}
}
