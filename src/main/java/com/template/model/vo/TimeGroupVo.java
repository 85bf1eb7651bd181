/*
 * Plain id and name pair for a time group, with Lombok accessors.
 */
package com.template.model.vo;

import lombok.Data;

@Data
public class TimeGroupVo {
    private Integer id;
    private String name;
}
