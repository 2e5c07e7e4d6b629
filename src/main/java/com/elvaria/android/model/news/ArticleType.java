package com.elvaria.android.model.news;

/**
 * Kind of an article attached to an event, the key of EventWrapper.getArticleByType. The feeds
 * carry no article kinds yet, so no constant is declared.
 */
public enum ArticleType {
}
