/*
 * Holds a log tag, Long pool sizes and an Int page size.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

private const val TAG = "ColdStartRepository"
const val ICE_BREAKER_POOL_SIZE = 12L
const val NOSTALGIA_POOL_SIZE = 6L

const val CURATED_PAGE_SIZE = 6
const val TOPIC_POOL_SIZE = 20L
