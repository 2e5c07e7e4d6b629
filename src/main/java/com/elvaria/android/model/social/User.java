/*
 * Holds a social account's name and the address of its page; both fields have only getters.
 */
package com.elvaria.android.model.social;

/**
 * A social account: its name (e.g. "@show") and the address of its page.
 */
public class User {

  private String name;
  private String url;

  public String getName() {
    return name;
  }

  public String getUrl() {
    return url;
  }
}
