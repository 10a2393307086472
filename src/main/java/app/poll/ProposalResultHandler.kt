package app.poll

/** Receives the outcome of a poll proposal. */
interface ProposalResultHandler
