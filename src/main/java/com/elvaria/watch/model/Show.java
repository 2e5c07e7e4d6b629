/*
 * Plain data holder for a show. Every field except seasons is read-only from outside this class.
 * links and seasons start as empty lists, so a show whose lists were never assigned returns empty
 * lists rather than null.
 */
package com.elvaria.watch.model;

import com.elvaria.android.model.appconfig.Link;
import com.elvaria.android.model.gallery.Image;
import com.elvaria.android.model.schedule.ShowSeason;
import com.elvaria.android.model.social.User;

import java.util.ArrayList;
import java.util.List;

/**
 * A show of the shows and showDetail feeds; the detail adds its seasons and episodes.
 */
public class Show {

    private String id;
    private String name;
    private String description;
    private String slug;
    private Image image;
    private List<Link> links = new ArrayList<Link>();
    private User twitter;
    private List<ShowSeason> seasons = new ArrayList<ShowSeason>();

    public Show() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getSlug() {
        return slug;
    }

    public Image getImage() {
        return image;
    }

    public List<Link> getLinks() {
        return links;
    }

    public User getTwitter() {
        return twitter;
    }

    public List<ShowSeason> getSeasons() {
        return seasons;
    }

    public void setSeasons(List<ShowSeason> seasons) {
        // Replaces the list rather than copying it; passing null makes getSeasons return null.
        this.seasons = seasons;
    }
}
