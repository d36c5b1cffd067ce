package ws.e2m.main.models;

/** The deep link of an alert, stored in TableDeepLinkForAlert. */
public class DeepLinkForAlert extends DeepLink {
}
