/*
 * Wraps the article list; a missing "articles" key gives an empty list, while setArticles can
 * store null.
 */
package com.elvaria.android.model.news;

import java.util.ArrayList;
import java.util.List;

/**
 * The news feed: {"articles":[…]}.
 */
public class NewsList {

	private List<Article> articles = new ArrayList<Article>();

	public List<Article> getArticles() {
		return articles;
	}

	public void setArticles(List<Article> articles) {
		this.articles = articles;
	}
}
