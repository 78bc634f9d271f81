package com.example.superoutlet.Bean;

/**
 * Reply of getHistory (a goods_list search). No caller reads its contents.
 */
public class InitHistoryBean {
}
