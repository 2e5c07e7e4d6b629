/*
 * Gson deserializer for BaseSocialPost that reads the object's "type" field and deserializes the
 * same JSON as TwitterSocialPost or InstagramSocialPost. The choice of subclass depends only on
 * that field, compared without regard to case.
 */
package com.elvaria.android.model.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.elvaria.android.model.social.BaseSocialPost;
import com.elvaria.android.model.social.InstagramSocialPost;
import com.elvaria.android.model.social.TwitterSocialPost;

import java.lang.reflect.Type;

/**
 * Custom Deserializer class.
 * It will have to figure out what type of Social posts are being supported
 * and return the appropriate subclass type
 */

public class SocialPostDeserializer implements JsonDeserializer<BaseSocialPost> {
    private static final String TAG = SocialPostDeserializer.class.getSimpleName();

    @Override
    public BaseSocialPost deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        BaseSocialPost socialPost = null;
        // getAsJsonObject requires the element to be a JSON object; Gson throws
        // IllegalStateException for an array or a primitive.
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement val = jsonObject.get("type");
        String somType = null;
        if(val != null) {
            somType = val.getAsString();
        }
        // A missing "type" field, or a value other than twitter or instagram, leaves socialPost
        // null, so the caller receives null for that entry.
        if(somType != null) {
            if(somType.equalsIgnoreCase("twitter")) {
                // The context deserializes the same JSON as the concrete class, so fields that
                // only the subclass has are filled from the object.
                socialPost = context.deserialize(json, TwitterSocialPost.class);
            }
            else if(somType.equalsIgnoreCase("instagram")) {
                socialPost = context.deserialize(json, InstagramSocialPost.class);
            }
        }
        return socialPost;
    }
}
