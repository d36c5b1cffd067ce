/*
 * Plain holder for a menu entry, with no behaviour. All values are text: most default to "", while
 * ParentID, BottomDisplayOrder, HomeMenuDisplayOrder and MenuType default to "0".
 */
package ws.e2m.main.models;

public class MenuList {
	public String EventID="",Description="",DisplayOrder="",ID="",IntPrivilegeCodes="",ParentID="0",PrivilegeCodes="",Text="";
	public String MenuIconLocalPath="",MenuIconServerPath="";
	public String IsFooter="",BottomDisplayOrder="0";
	public String IsHome="",HomeMenuDisplayOrder="0",IsDefaultMenu="",HeaderCaptionList="";
	public String HeaderCaptionDetails="",HomeTemplateID="",MenuType="0",ItemIDs="";
	public String IsSystemMenu="",IsMoreMenu="",MoreMenuDisplayOrder="";
	public MenuList(){
		
	}
}
