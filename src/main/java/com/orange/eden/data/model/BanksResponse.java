package com.orange.eden.data.model;

/**
 * Content of the "getBanks" request.
 */
public interface BanksResponse {
}
