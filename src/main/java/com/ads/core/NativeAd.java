/*
 * Parses one native ad from its JSON object into text fields, a rating, impression tracker URLs,
 * main and icon images, and extra fields, all read once in the constructor. isValid decides
 * whether the parsed ad has enough content to show, and getRatingImageUrl turns the rating into an
 * image path. A null object leaves every field null.
 */
package com.ads.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class NativeAd {
    private String headline;
    private String subHeadline;
    private String ctaText;
    private Double rating;
    private String destinationUrl;
    private List trackers;

    private AdImage iconImage;
    private AdImage image;
    private List extras;

    NativeAd(final JSONObject adData) {
        if (adData != null) {
            this.headline = adData.optString("headline");
            this.subHeadline = adData.optString("subHeadline");
            this.ctaText = adData.optString("ctaText");
            this.destinationUrl = adData.optString("destinationUrl");
            // -1 marks a missing rating, which getRatingImageUrl treats as having no rating.
            this.rating = adData.optDouble("rating", -1.0);

            JSONArray trackersArray;
            JSONObject jTracker;
            String trackerUrl;
            this.trackers = new ArrayList();
            if ((trackersArray = adData.optJSONArray("trackers")) != null) {
                for (int i = 0, j = trackersArray.length(); i < j; ++i) {

                    jTracker = trackersArray.optJSONObject(i);
                    // Keeps only trackers whose type is "impression", in any letter case, and
                    // whose URL is non-empty.
                    if (jTracker != null && jTracker.optString("type", "").equalsIgnoreCase("impression")) {
                        trackerUrl = jTracker.optString("url");
                        if (!TextUtils.isEmpty(trackerUrl)) {
                            this.trackers.add(trackerUrl);
                        }
                    }
                }
            }

            this.image = new AdImage(adData.optJSONObject("image"));
            this.iconImage = new AdImage(adData.optJSONObject("iconImage"));
            this.extras = ExtraField.parseList(adData.optJSONArray("extra"));
        }
    }

    /**
     * Valid when the headline is non-empty and at least one of the main or icon images has a URL.
     */
    boolean isValid() {
        return (!TextUtils.isEmpty(this.headline)) && (((this.image != null) && (this.image.hasUrl()))
                || ((this.iconImage != null) && (this.iconImage.hasUrl())));

    }

    public String getHeadline() {
        return this.headline;
    }

    public String getSubHeadline() {
        return this.subHeadline;
    }

    public String getCtaText() {
        return this.ctaText;
    }

    public List getTrackers() {
        return this.trackers;
    }

    public String getDestinationUrl() {
        return this.destinationUrl;
    }

    public AdImage getImage() {
        return this.image;
    }

    public AdImage getIconImage() {
        return this.iconImage;
    }

    public Double getRating() {
        return this.rating;
    }

    public String getRatingImageUrl() {
        String ratingUrl = null;

        // Negative ratings, including the -1 default, give null.
        if (this.getRating() >= 0.0d) {
            final String defaultRatingNum = "00";
            String ratingNum = defaultRatingNum;
            try {
                // Adding 100 pads the value to three digits before the first is dropped: 4.5 gives
                // 145 and so "45", and 0.3 gives 103 and so "03".
                ratingNum = Integer.toString((int) (this.rating * 10.0d + 100)).substring(1);
            } catch (Exception e) {
                ratingNum = defaultRatingNum;
            }

            ratingUrl = "https://assets.exampleads.example/media/images/ads/ratings/##.png".replace("##", ratingNum);
        }

        return ratingUrl;
    }

    public List getExtras() {
        return this.extras;
    }

}
