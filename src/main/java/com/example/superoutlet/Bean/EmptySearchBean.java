package com.example.superoutlet.Bean;

/**
 * Reply of search_clean (clearing the server-side search history). No caller reads its contents.
 */
public class EmptySearchBean {
}
