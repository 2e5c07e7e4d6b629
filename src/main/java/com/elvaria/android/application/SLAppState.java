/*
 * One instance per process, created with SLApplication, so every activity and fragment sees the
 * same data; the setters only replace references, and the sports and schools getters shield
 * callers from a missing sports list.
 */
package com.elvaria.android.application;

import com.elvaria.android.model.appconfig.AppConfig;
import com.elvaria.android.model.appconfig.School;
import com.elvaria.android.model.appconfig.Sport;
import com.elvaria.android.model.appconfig.SportsList;
import com.elvaria.android.model.stats.StatDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-memory state of the app, one per process (held by SLApplication): the app config (through
 * its config manager), the sports list, the stat descriptors and the sport the user picked. The
 * activities fill it from the config provider.
 */
public class SLAppState {

    /**
     * Final and created here, so the manager and its template values outlive every config swap;
     * setAppConfig only writes its field.
     */
    private final SLAppConfigManager mAppConfigManager = new SLAppConfigManager();
    private SportsList mSportsList;
    private StatDescriptor[] mStatDescriptors;
    /**
     * Null until a sport is picked; the feed fragments fill {sportCode} from it.
     */
    private Sport mCurrentSport;

    /**
     * Never null, also before any config has arrived.
     */
    public SLAppConfigManager getAppConfigManager() {
        return mAppConfigManager;
    }

    public AppConfig getAppConfig() {
        return mAppConfigManager.appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        mAppConfigManager.appConfig = appConfig;
    }

    public void setSportsList(SportsList sportsList) {
        mSportsList = sportsList;
    }

    /**
     * The sports of the sports list; empty, never null, while there is none.
     */
    public List<Sport> getSports() {
        // While no list has been read, each call returns a new empty list, so anything added to it
        // is lost.
        return mSportsList == null || mSportsList.getSports() == null ? new ArrayList<Sport>() : mSportsList.getSports();
    }

    /**
     * The schools of the sports list; empty, never null, while there is none.
     */
    public List<School> getSchools() {
        return mSportsList == null || mSportsList.getSchools() == null ? new ArrayList<School>() : mSportsList.getSchools();
    }

    /**
     * Null until the descriptors have been read from the provider.
     */
    public StatDescriptor[] getStatDescriptors() {
        return mStatDescriptors;
    }

    public void setStatDescriptors(StatDescriptor[] statDescriptors) {
        mStatDescriptors = statDescriptors;
    }

    public Sport getCurrentSport() {
        return mCurrentSport;
    }

    public void setCurrentSport(Sport currentSport) {
        mCurrentSport = currentSport;
    }
}
