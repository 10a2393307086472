/*
 * Gson-mapped init response. It holds a ts string, an Action, a list of Configuration entries, and
 * the polls and profiling models. Fields only pass through getters and setters with no defaults,
 * so any key missing from the JSON leaves its field null.
 */
package com.dalrera.android.services.core.internal.data.init;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InitAppResponse {

    @Expose
    @SerializedName("ts")
    private String ts;

    @Expose
    @SerializedName("action")
    private Action action;

    /**
     * Null when the key is absent; Configuration.getName's empty-string fallback does not apply to
     * the list itself.
     */
    @Expose
    @SerializedName("configurations")
    private List<Configuration> configurations = null;

    @Expose
    @SerializedName("polls")
    private PollsWsModel polls;

    @Expose
    @SerializedName("profiling")
    private ProfilingWsModel profiling;

    public Action getAction() {
        return action;
    }

    public List<Configuration> getConfigurations() {
        return configurations;
    }

    public PollsWsModel getPolls() {
        return polls;
    }

    public ProfilingWsModel getProfiling() {
        return profiling;
    }

    public String getTs() {
        return ts;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setConfigurations(List<Configuration> configurations) {
        this.configurations = configurations;
    }

    public void setPolls(PollsWsModel polls) {
        this.polls = polls;
    }

    public void setProfiling(ProfilingWsModel profiling) {
        this.profiling = profiling;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    @Override
    public String toString() {
        return ""; // log off
    }
}
