/*
 * Turns a chatbot reply in JSON into ChatBotObject records, stores each one through
 * DataBaseHandler and collects the stored ones in botObjectList. doParse walks the "outputMsg"
 * array and looks for message bodies in several shapes: a "message" array, or a "message" object
 * whose "attachment" (array or object) holds a "payload" (array or object). Each body goes to
 * getChatBotObject, which picks a layout from "template_type" and builds cards through
 * getEachCardObject. Those cards in turn hold elements built from "items", "buttons" and
 * "quick_replies". Every body gets its own chat ID, read from the database just before that body
 * is inserted.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChatBotCard;
import ws.e2m.main.models.ChatBotCardElements;
import ws.e2m.main.models.ChatBotObject;
import ws.e2m.main.util.UtilClass;

public class ParseChatBotSendQuery {

	/**
	 * Filled by doParse. It stays null when the input is blank, cannot be parsed or has no
	 * "outputMsg" array, and it holds only objects whose insert returned a row ID of zero or more.
	 */
	public ArrayList<ChatBotObject> botObjectList = null;

	/**
	 * Any exception thrown while parsing or storing ends the whole walk silently. Objects stored
	 * before the failure remain in the table and in botObjectList, and later ones are skipped.
	 */
	public void doParse(String parseResponse, DataBaseHandler databasehandler,
			String eventID, String userID) {
		if (!UtilClass.isNullOrBlank(parseResponse)) {
			try {
				JSONObject jsonobject = new JSONObject(parseResponse);
				if (jsonobject != null) {

					JSONArray jsonarrayOutput = jsonobject
							.optJSONArray("outputMsg");

					if (jsonarrayOutput != null) {
						int length = jsonarrayOutput.length();

						botObjectList = new ArrayList<ChatBotObject>(length);

						for (int i = 0; i < length; i++) {

							JSONObject jsonobjectInner = jsonarrayOutput
									.optJSONObject(i);

							if (jsonobjectInner != null) {
								// Entries without a "recipient" object keep an empty recipient ID
								// rather than null.
								String recepientID = "";
								JSONObject jsonobjectRecepient = jsonobjectInner
										.optJSONObject("recipient");

								if (jsonobjectRecepient != null) {
									recepientID = jsonobjectRecepient
											.optString("id");
								}

								// A "message" that is an array is handled here, with one stored
								// object per element. A "message" that is an object falls to the
								// else branch, where only the first attachment and the first
								// payload are used.
								JSONArray jsonobjectMessageArray = jsonobjectInner
										.optJSONArray("message");

								if (jsonobjectMessageArray != null) {

									int outputMessageLength = jsonobjectMessageArray
											.length();
									ChatBotObject botObject = null;

									for (int j = 0; j < outputMessageLength; j++) {

										JSONObject messageJSONObject = jsonobjectMessageArray
												.optJSONObject(j);

										if (messageJSONObject != null) {

											// The highest chat ID for this event and user is read
											// fresh for each body, right before that body is
											// inserted, so the new object takes the next number
											// after whatever the table holds at that moment; for
											// example, a max of 7 gives chat ID 8. The lookup and
											// the insert must stay in this order and stay
											// together.
											databasehandler.open();
											int chatID = databasehandler
													.getMaxChatID(eventID,
															userID);
											databasehandler.close();

											botObject = getChatBotObject(
													messageJSONObject, eventID,
													userID, (chatID + 1),
													recepientID);

											databasehandler.open();
											long id = databasehandler
													.insertChatBotObject(botObject);
											databasehandler.close();

											// An insert result below zero counts as a failure, and
											// that object is left out of the returned list.
											if (id > -1) {
												botObjectList.add(botObject);
											}
										}

									}

								} else {

									JSONObject jsonobjectMessage = jsonobjectInner
											.optJSONObject("message");

									if (jsonobjectMessage != null) {

										JSONArray jsonobjectAttachemntArray = jsonobjectMessage
												.optJSONArray("attachment");
										ChatBotObject botObject = null;
										if (jsonobjectAttachemntArray != null) {

											// Only the element at index 0 of the attachment array
											// is read; any further attachments are ignored.
											if (jsonobjectAttachemntArray
													.length() > 0) {
												JSONObject jsonobjectAttachemnt = jsonobjectAttachemntArray
														.optJSONObject(0);

												if (jsonobjectAttachemnt != null) {

													JSONArray jsonobjectPayloadArray = jsonobjectAttachemnt
															.optJSONArray("payload");

													if (jsonobjectPayloadArray != null) {
														// In the same way, only the first payload object
														// becomes a chat object.
														if (jsonobjectPayloadArray
																.length() > 0) {
															JSONObject jsonobjectPayload = jsonobjectPayloadArray
																	.optJSONObject(0);

															if (jsonobjectPayload != null) {

																databasehandler
																		.open();
																int chatID = databasehandler
																		.getMaxChatID(
																				eventID,
																				userID);
																databasehandler
																		.close();

																botObject = getChatBotObject(
																		jsonobjectPayload,
																		eventID,
																		userID,
																		(chatID + 1),
																		recepientID);

																databasehandler
																		.open();
																long id = databasehandler
																		.insertChatBotObject(botObject);
																databasehandler
																		.close();

																if (id > -1) {
																	botObjectList
																			.add(botObject);
																}
															}
														}
													}

												}
											}

										} else {
											// Here "attachment" is a single object rather than an
											// array. Its "payload" may again be an array, where
											// the first element is used, or a single object,
											// handled in the inner else.
											JSONObject jsonobjectAttachemnt = jsonobjectMessage
													.optJSONObject("attachment");
											if (jsonobjectAttachemnt != null) {
												JSONArray jsonobjectPayloadArray = jsonobjectAttachemnt
														.optJSONArray("payload");

												if (jsonobjectPayloadArray != null) {
													if (jsonobjectPayloadArray
															.length() > 0) {
														JSONObject jsonobjectPayload = jsonobjectPayloadArray
																.optJSONObject(0);

														if (jsonobjectPayload != null) {
															databasehandler
																	.open();
															int chatID = databasehandler
																	.getMaxChatID(
																			eventID,
																			userID);
															databasehandler
																	.close();

															botObject = getChatBotObject(
																	jsonobjectPayload,
																	eventID,
																	userID,
																	(chatID + 1),
																	recepientID);

															databasehandler
																	.open();
															long id = databasehandler
																	.insertChatBotObject(botObject);
															databasehandler
																	.close();

															if (id > -1) {
																botObjectList
																		.add(botObject);
															}
														}
													}
												} else {
													JSONObject jsonobjectPayload = jsonobjectAttachemnt
															.optJSONObject("payload");
													if (jsonobjectPayload != null) {
														ChatBotObject newOne = null;
														databasehandler.open();
														int chatID = databasehandler
																.getMaxChatID(
																		eventID,
																		userID);
														databasehandler.close();

														newOne = getChatBotObject(
																jsonobjectPayload,
																eventID,
																userID,
																(chatID + 1),
																recepientID);

														databasehandler.open();
														long id = databasehandler
																.insertChatBotObject(newOne);
														databasehandler.close();

														if (id > -1) {
															botObjectList
																	.add(newOne);
														}
													}
												}
											}

										}

									}
								}
							}
						}
					}
				}

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds one unsaved ChatBotObject from a message or payload body. "text" keeps only the text.
	 * "button" and "quick-replies" keep the text plus one card made from the body's own "buttons"
	 * or "quick_replies" array. Any other value, including a missing one, reads "entity" and turns
	 * "elements" into cards. Every card and element carries the same event, user and chat IDs as
	 * the object.
	 */
	private ChatBotObject getChatBotObject(JSONObject jsonobjectMessage,
			String eventID, String userID, int chatID, String recipientID) {

		ChatBotObject chatBotObject = new ChatBotObject();

		chatBotObject.eventID = eventID;
		chatBotObject.userID = userID;
		chatBotObject.chatID = chatID;
		chatBotObject.recipientID = recipientID;

		// optString returns an empty string when the key is absent, so the comparisons below see
		// "" and fall through to the elements branch instead of failing. type is set only when the
		// value is non-blank.
		String template_type = jsonobjectMessage.optString("template_type");

		if (!UtilClass.isNullOrBlank(template_type)) {
			chatBotObject.type = template_type;
		}

		if (template_type.equalsIgnoreCase("text")) {

			chatBotObject.message = jsonobjectMessage.optString("text");

		} else if (template_type.equalsIgnoreCase("button")) {

			chatBotObject.message = jsonobjectMessage.optString("text");

			if (jsonobjectMessage.optJSONArray("buttons") != null) {

				ArrayList<ChatBotCard> cardList = new ArrayList<>(1);

				// The whole body is passed in as the card source, so its buttons become the
				// elements of card 1.
				ChatBotCard eachCard = getEachCardObject(jsonobjectMessage,
						eventID, userID, chatID, 1);

				cardList.add(eachCard);

				chatBotObject.cardList = cardList;

			}

		} else if (template_type.equalsIgnoreCase("quick-replies")) {

			chatBotObject.message = jsonobjectMessage.optString("text");

			if (jsonobjectMessage.optJSONArray("quick_replies") != null) {

				ArrayList<ChatBotCard> cardList = new ArrayList<>(1);

				// Works like the button case, but the elements come from the "quick_replies"
				// array.
				ChatBotCard eachCard = getEachCardObject(jsonobjectMessage,
						eventID, userID, chatID, 1);

				cardList.add(eachCard);

				chatBotObject.cardList = cardList;

			}

		}

		else {
			String entity = jsonobjectMessage.optString("entity");

			if (!UtilClass.isNullOrBlank(entity)) {
				chatBotObject.entityType = entity;
			}

			// "elements" may be an array, which gives one card per object, or a single object,
			// which gives one card with ID 1.
			JSONArray jsonobjectElementsArray = jsonobjectMessage
					.optJSONArray("elements");

			if (jsonobjectElementsArray != null) {

				int elementsLength = jsonobjectElementsArray.length();

				ArrayList<ChatBotCard> cardList = new ArrayList<>(
						elementsLength);

				// Card IDs start at 1 and advance once per array index, including indexes whose
				// entry is not an object, so a card's ID is always its position plus one.
				int cardID = 1;

				for (int j = 0; j < elementsLength; j++) {

					JSONObject jsonobjectElements = jsonobjectElementsArray
							.optJSONObject(j);

					if (jsonobjectElements != null) {

						ChatBotCard eachCard = getEachCardObject(
								jsonobjectElements, eventID, userID, chatID,
								cardID);
						cardList.add(eachCard);
					}

					// For these entity types, stop at 20 cards and flag that more are available
					if (j >= 19 && ((j + 1) < elementsLength)
							&& cardList.size() == 20) {

						if (chatBotObject.entityType
								.equalsIgnoreCase("sesn")
								|| chatBotObject.entityType
										.equalsIgnoreCase("spkr")
								|| chatBotObject.entityType
										.equalsIgnoreCase("atnd")
								|| chatBotObject.entityType
										.equalsIgnoreCase("exbt")
								|| chatBotObject.entityType
										.equalsIgnoreCase("spnr")
								|| chatBotObject.entityType
										.equalsIgnoreCase("scwl")

								|| chatBotObject.entityType
										.equalsIgnoreCase("phwl")) {
							chatBotObject.isViewMore = "true";
							break;
						}

					}
					cardID++;
				}

				chatBotObject.cardList = cardList;

			} else {

				JSONObject jsonobjectElements = jsonobjectMessage
						.optJSONObject("elements");

				if (jsonobjectElements != null) {

					ArrayList<ChatBotCard> cardList = new ArrayList<>(1);

					ChatBotCard eachCard = getEachCardObject(
							jsonobjectElements, eventID, userID, chatID, 1);
					cardList.add(eachCard);

					chatBotObject.cardList = cardList;

				}
			}

		}

		return chatBotObject;
	}

	/**
	 * Builds one card and its element list from a JSON object. It reads "id" as the entity ID,
	 * then three optional arrays in a fixed order: "items", "buttons", "quick_replies". The
	 * counter eID runs on across all three, so IDs stay unique within the card; for example, two
	 * items and three buttons give the items eIDs 1 and 2 and the buttons 3, 4 and 5. elementList
	 * stays null when none of the three arrays is present.
	 */
	private ChatBotCard getEachCardObject(JSONObject jsonobjectElements,
			String eventID, String userID, int chatID, int cardID) {

		ChatBotCard chatBotCard = new ChatBotCard();
		chatBotCard.eventID = eventID;
		chatBotCard.userID = userID;
		chatBotCard.chatID = chatID;
		chatBotCard.cardID = cardID;

		String cardEntityID = jsonobjectElements.optString("id");
		if (!UtilClass.isNullOrBlank(cardEntityID)) {
			chatBotCard.entityId = cardEntityID;
		}

		// Created lazily by whichever array is found first, so later arrays append to the same
		// list.
		ArrayList<ChatBotCardElements> elementList = null;

		int eID = 1;

		JSONArray jsonarrayItems = jsonobjectElements.optJSONArray("items");

		if (jsonarrayItems != null) {

			int itemsLength = jsonarrayItems.length();

			elementList = new ArrayList<>();

			for (int i = 0; i < itemsLength; i++) {

				JSONObject jsonobjectItems = jsonarrayItems.optJSONObject(i);

				if (jsonobjectItems != null) {

					ChatBotCardElements eachElement = new ChatBotCardElements();
					eachElement.eventID = eventID;
					eachElement.userID = userID;
					eachElement.chatID = chatID;
					eachElement.cardID = cardID;
					eachElement.eID = eID;

					String itemsType = jsonobjectItems.optString("type");
					if (!UtilClass.isNullOrBlank(itemsType)) {
						eachElement.eType = itemsType;
					}

					String itemsValue = jsonobjectItems.optString("value");
					if (!UtilClass.isNullOrBlank(itemsValue)) {
						eachElement.eValue = itemsValue;
					}

					String itemsLabel = jsonobjectItems.optString("label");
					if (!UtilClass.isNullOrBlank(itemsLabel)) {
						eachElement.eLabel = itemsLabel;
					}

					elementList.add(eachElement);
					eID++;
				}

			}
		}
		JSONArray jsonarrayButtons = jsonobjectElements
				.optJSONArray("buttons");

		if (jsonarrayButtons != null) {
			int buttonsLength = jsonarrayButtons.length();

			if (elementList == null) {
				elementList = new ArrayList<>();
			}

			for (int k = 0; k < buttonsLength; k++) {
				JSONObject jsonobjectNuttons = jsonarrayButtons
						.optJSONObject(k);

				if (jsonobjectNuttons != null) {

					ChatBotCardElements eachElement = new ChatBotCardElements();
					eachElement.eventID = eventID;
					eachElement.userID = userID;
					eachElement.chatID = chatID;
					eachElement.cardID = cardID;
					eachElement.eID = eID;

					String buttonType = jsonobjectNuttons.optString("type");

					if (!UtilClass.isNullOrBlank(buttonType)) {
						eachElement.eType = buttonType;
					}

					String buttonTitle = jsonobjectNuttons.optString("title");
					if (!UtilClass.isNullOrBlank(buttonTitle)) {
						eachElement.eLabel = buttonTitle;

					}

					// When a button has both "payload" and "url", the URL is read second and
					// overwrites the payload as the element value.
					String buttonPayload = jsonobjectNuttons
							.optString("payload");

					if (!UtilClass.isNullOrBlank(buttonPayload)) {
						eachElement.eValue = buttonPayload;

					}

					String buttonURL = jsonobjectNuttons.optString("url");

					if (!UtilClass.isNullOrBlank(buttonURL)) {
						eachElement.eValue = buttonURL;

					}
					elementList.add(eachElement);
					eID++;
				}

			}
		}

		JSONArray jsonarrayQuickReplies = jsonobjectElements
				.optJSONArray("quick_replies");
		if (jsonarrayQuickReplies != null) {

			int buttonsLength = jsonarrayQuickReplies.length();

			if (elementList == null) {
				elementList = new ArrayList<>();
			}

			for (int k = 0; k < buttonsLength; k++) {

				JSONObject jsonobjectNuttons = jsonarrayQuickReplies
						.optJSONObject(k);

				if (jsonobjectNuttons != null) {

					ChatBotCardElements eachElement = new ChatBotCardElements();
					eachElement.eventID = eventID;
					eachElement.userID = userID;
					eachElement.chatID = chatID;
					eachElement.cardID = cardID;
					eachElement.eID = eID;

					// For quick replies, "content_type" is read first and a non-blank "type"
					// replaces it, so "type" wins when both are present.
					String buttonContentType = jsonobjectNuttons
							.optString("content_type");

					if (!UtilClass.isNullOrBlank(buttonContentType)) {
						eachElement.eType = buttonContentType;
					}

					String buttonType = jsonobjectNuttons.optString("type");

					if (!UtilClass.isNullOrBlank(buttonType)) {
						eachElement.eType = buttonType;
					}

					String buttonTitle = jsonobjectNuttons.optString("title");
					if (!UtilClass.isNullOrBlank(buttonTitle)) {
						eachElement.eLabel = buttonTitle;

					}

					String buttonPayload = jsonobjectNuttons
							.optString("payload");

					if (!UtilClass.isNullOrBlank(buttonPayload)) {
						eachElement.eValue = buttonPayload;

					}

					// As with buttons, a non-blank "url" overrides "payload" in eValue.
					String buttonURL = jsonobjectNuttons.optString("url");

					if (!UtilClass.isNullOrBlank(buttonURL)) {
						eachElement.eValue = buttonURL;

					}
					elementList.add(eachElement);
					eID++;
				}

			}
		}

		chatBotCard.elementList = elementList;

		return chatBotCard;

	}

}
