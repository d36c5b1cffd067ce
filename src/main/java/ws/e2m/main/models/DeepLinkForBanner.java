package ws.e2m.main.models;

/** The deep link of a banner, stored in TableDeepLinkForBanner. */
public class DeepLinkForBanner extends DeepLink {
}
