package com.cyvedex.member.model.response;

import com.cyvedex.member.domain.PersonalityLabel;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A label as shown on and sent with an alumni record; a blank id is a new label.
 */
@Getter
@Setter
@NoArgsConstructor
public class PersonalityLabelMemberPageResponse {

    private String id;
    private String name;
    private Integer sortNumber;

    public PersonalityLabelMemberPageResponse(PersonalityLabel label) {
        this.id = label.getId();
        this.name = label.getName();
        this.sortNumber = label.getSortNumber();
    }
}
