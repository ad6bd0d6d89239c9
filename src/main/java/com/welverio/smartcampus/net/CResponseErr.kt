package com.welverio.smartcampus.net

/**
 * Error body type of NetworkResponse.ApiError, parsed from a non-2xx reply. Callers only tell it
 * apart by type, so it declares no fields.
 */
class CResponseErr
