/*
 * Turns a chatbot JSON reply into at most two ChatBot entries plus a list of ChatBotOption.
 * doParse reads the top-level ids and Context, then walks "BotResponse" by ResponseOrder. Orders 1
 * and 2 fill a shared message entry with text, card type and card ids, and order 3 fills an
 * options entry and builds chatBotOptionsList from its "Options". At the end, chatBotList is
 * rebuilt from those entries. An exception, including one from a CardType or option ID that is not
 * an integer, is printed and abandons the rest of the parse.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.ChatBot;
import ws.e2m.main.models.ChatBotOption;
import ws.e2m.main.util.UtilClass;

public class ParseChatBot {

	public ArrayList<ChatBot> chatBotList;
	/**
	 * Replaced by each order-3 response that has an "Options" array, so only the last such array
	 * remains.
	 */
	public ArrayList<ChatBotOption> chatBotOptionsList;
	/**
	 * None of these fields are reset in doParse, and neither are messageEntry, optionsEntry or strCard. A second
	 * call on the same instance extends the earlier entries, so use one instance per response.
	 */
	String strChatID;
	String strTimeStamp;
	String strUserID;
	String strEventID;
	/**
	 * Holds the Context object's text only when one was sent. If it is non-empty, a card without a
	 * data array gets a remapped CardType.
	 */
	String strContext = "";
	/**
	 * Keeps the last non-blank order-1 Text, so a later order-1 response with blank text repeats
	 * the earlier text.
	 */
	String ResponseOrder1Text = "";
	String ResponseOrder3Text = "";
	/**
	 * Collects card ids across every order-2 response, so a second card's data is added after the
	 * first card's.
	 */
	String strCard = null;
	ChatBot messageEntry = null, optionsEntry = null;

	public void doParse(String result) {

		if (!UtilClass.isNullOrBlank(result)) {

			JSONObject jsonObject = null;

			try {
				jsonObject = new JSONObject(result);
				String ChatID = jsonObject.optString("ChatID");
				if (!UtilClass.isNullOrBlank(ChatID)) {
					strChatID = ChatID;
				}

				String TimeStamp = jsonObject.optString("TimeStamp");
				if (!UtilClass.isNullOrBlank(TimeStamp)) {
					strTimeStamp = TimeStamp;
				}
				String UserID = jsonObject.optString("UserID");
				if (!UtilClass.isNullOrBlank(UserID)) {
					strUserID = UserID;
				}

				String EventID = jsonObject.optString("EventID");
				if (!UtilClass.isNullOrBlank(EventID)) {
					strEventID = EventID;
				}

				JSONObject objContext = jsonObject.optJSONObject("Context");
				if (objContext != null) {
					strContext = objContext.toString();
				}

				JSONArray BotResponseArry = jsonObject
						.optJSONArray("BotResponse");
				if (BotResponseArry != null) {
					int len = BotResponseArry.length();
					// This list is thrown away at the end if either entry was built.
					chatBotList = new ArrayList<ChatBot>();
					for (int i = 0; i < len; i++) {
						JSONObject objBotResponse = BotResponseArry
								.optJSONObject(i);
						if (objBotResponse != null) {
							String strResponseOrder = objBotResponse
									.optString("ResponseOrder");
							if (!UtilClass.isNullOrBlank(strResponseOrder)) {
								// orders 1 and 2 build the message/card entry, order 3 the options entry
								if (strResponseOrder.equalsIgnoreCase("1")
										|| strResponseOrder
												.equalsIgnoreCase("2")) {

									// messageEntry copies the top-level values read before the loop. Its
									// CardType of -1 means no card details were parsed.
									if (messageEntry == null) {
										messageEntry = new ChatBot();
										messageEntry.ChatID = strChatID;
										messageEntry.TimeStamp = strTimeStamp;
										messageEntry.UserID = strUserID;
										messageEntry.Context = strContext;
										messageEntry.EventID = strEventID;
										messageEntry.CardType = -1;
										messageEntry.CardDetails = "";
									}

									if (strResponseOrder.equalsIgnoreCase("1")) {

										String Text = objBotResponse
												.optString("Text");
										if (!UtilClass.isNullOrBlank(Text)) {
											ResponseOrder1Text = Text;
										}
										messageEntry.Message = ResponseOrder1Text;
									} else if (strResponseOrder
											.equalsIgnoreCase("2")) {
										JSONObject ObjCardDetails = objBotResponse
												.optJSONObject("CardDetails");
										if (ObjCardDetails != null) {
											String CardType = ObjCardDetails
													.optString("CardType");
											if (!UtilClass
													.isNullOrBlank(CardType)) {
												// A non-integer CardType throws
												// NumberFormatException here, which reaches the
												// outer catch.
												messageEntry.CardType = Integer
														.parseInt(CardType);
											}
											JSONArray Dataarry = ObjCardDetails
													.optJSONArray("data");
											if (Dataarry != null) {
												int len1 = Dataarry.length();

												for (int j = 0; j < len1; j++) {
													JSONObject obj = Dataarry
															.optJSONObject(j);
													if (obj != null) {
														// Object elements add their "ID" joined by commas,
														// so [{"ID":"7"},{"ID":"9"}] gives "7,9".
														String ID = obj
																.optString("ID");
														if (!UtilClass
																.isNullOrBlank(ID)) {

															if (strCard == null) {
																strCard = new String(
																		ID);
															} else {
																strCard = strCard
																		+ ","
																		+ ID;
															}
														}
													} else {
														// Other elements are read as strings and joined by
														// "#~#". A mixed array such as [{"ID":"7"},"a"]
														// therefore gives "7#~#a".
														String str = Dataarry
																.getString(j);
														if (!UtilClass
																.isNullOrBlank(str)) {

															if (strCard == null) {
																strCard = new String(
																		str);
															} else {
																strCard = strCard
																		+ "#~#"
																		+ str;
															}
														}

													}
												}

												if (strCard != null) {
													messageEntry.CardDetails = strCard;
												}
											} else {

												// With no data array and a non-empty Context,
												// CardType 1, 2 and 3 become 101, 201 and 301, and
												// other values stay as they are. For example,
												// CardType "2" plus a Context object gives 201.
												if (strContext != null
														&& strContext.length() > 0) {
													if (messageEntry.CardType == 1) {
														messageEntry.CardType = 101;
													} else if (messageEntry.CardType == 3) {
														messageEntry.CardType = 301;
													}else if (messageEntry.CardType == 2) {
														messageEntry.CardType = 201;
													}
												}

											}
										}

									}

								} else if (strResponseOrder
										.equalsIgnoreCase("3")) {
									// optionsEntry is marked by CardType -2.
									if (optionsEntry == null) {
										optionsEntry = new ChatBot();
										optionsEntry.ChatID = strChatID;
										optionsEntry.TimeStamp = strTimeStamp;
										optionsEntry.UserID = strUserID;
										optionsEntry.Context = strContext;
										optionsEntry.EventID = strEventID;
										optionsEntry.CardType = -2;
										optionsEntry.CardDetails = "";

									}
									String Text = objBotResponse
											.optString("Text");
									if (!UtilClass.isNullOrBlank(Text)) {
										ResponseOrder3Text = Text;
									}
									optionsEntry.Message = ResponseOrder3Text;

									JSONArray optionsarry = objBotResponse
											.optJSONArray("Options");
									if (optionsarry != null) {
										int len1 = optionsarry.length();
										chatBotOptionsList = new ArrayList<ChatBotOption>(
												len1);
										for (int j = 0; j < len1; j++) {
											JSONObject obj = optionsarry
													.optJSONObject(j);
											if (obj != null) {
												// Defaults to "0" so that parseInt yields 0 when
												// "ID" is absent. A non-numeric ID still throws.
												String ID = "0";
												String ActionText = "";
												String str = obj.optString("ID");
												if (!UtilClass
														.isNullOrBlank(str)) {
													ID = str;
												}

												str = obj.optString("ActionText");
												if (!UtilClass
														.isNullOrBlank(str)) {
													ActionText = str;
												}
												String ActionIDS = obj
														.optString("ActionIDS");
												if (UtilClass
														.isNullOrBlank(ActionIDS)) {
													ActionIDS = "";
												}
												ChatBotOption option = new ChatBotOption();
												option.EventID = strEventID;
												option.UserID = strUserID;
												option.ChatID = strChatID;
												// Options take messageEntry's card data only if an order-1
												// or order-2 response came earlier in the array. A
												// later one is not reflected here.
												if (messageEntry != null) {
													option.cardType = messageEntry.CardType;
													option.cardDetailsID = messageEntry.CardDetails;
												}
												option.ID = Integer.parseInt(ID);
												// Every option is created at the top level.
												option.ParentID = 0;
												option.ActionIDS = ActionIDS;
												option.ActionText = ActionText;
												chatBotOptionsList.add(option);
											}

										}
										
											// Set to "0" whenever an "Options" array exists, even
											// an empty one.
											optionsEntry.CardDetails = "0";
										
									}
								}

							}
						}

					}

				}
				
				

				// Rebuilds the list with at most two entries, messageEntry first and then optionsEntry. When
				// neither was built, the empty list from the loop (or null) remains.
				if (messageEntry != null || optionsEntry != null) {

					chatBotList = new ArrayList<ChatBot>();
					if (messageEntry != null) {
						chatBotList.add(messageEntry);
					}
					if (optionsEntry != null) {
						chatBotList.add(optionsEntry);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
