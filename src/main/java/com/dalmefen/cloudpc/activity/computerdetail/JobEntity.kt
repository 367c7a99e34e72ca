/*
 * Holds a single immutable job id string.
 */
package com.dalmefen.cloudpc.activity.computerdetail

class JobEntity(val jobId: String)
