/*
 * The three states a request's LiveData reports: started, succeeded or failed.
 */
package com.example.habib.metermarkcustomer.dto

enum class Status { LOADING, SUCCESS, FAILED }
