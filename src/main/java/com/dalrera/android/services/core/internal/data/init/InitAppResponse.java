package com.dalrera.android.services.core.internal.data.init;

import java.util.List;

import kn.Exported;
import kn.JsonKey;

/**
 * Top-level init response; every nested block and the configuration list may be null when the
 * server leaves it out.
 */
public class InitAppResponse {

    @Exported
    @JsonKey("ts")
    private String ts;

    @Exported
    @JsonKey("action")
    private Action action;

    /**
     * Starts null, not empty; check for null before iterating.
     */
    @Exported
    @JsonKey("configurations")
    private List<Configuration> configurations = null;

    @Exported
    @JsonKey("polls")
    private PollsWsModel polls;

    @Exported
    @JsonKey("profiling")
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

    /**
     * Empty so that response contents stay out of logs.
     */
    @Override
    public String toString() {
        return ""; // log off
    }
}
