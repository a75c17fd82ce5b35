INSERT IGNORE INTO `app` (`id`, `app_id`, `code`, `name`, `create_time`, `update_time`)
VALUES ('demo', 'demo', 'demo', 'Demo alumni association', NOW(), NOW());

INSERT IGNORE INTO `business_card_style_template` (`id`, `app_id`, `sort_number`, `code`, `name`, `visibility`, `create_time`, `update_time`)
VALUES ('demo-style-a', 'demo', 100, 'a', '默认样式a', 'public', NOW(), NOW()),
       ('demo-style-b', 'demo', 90, 'b', '默认样式b', 'public', NOW(), NOW()),
       ('demo-style-c', 'demo', 80, 'c', '默认样式c', 'public', NOW(), NOW()),
       ('demo-style-d', 'demo', 70, 'd', '默认样式d', 'public', NOW(), NOW());

-- the platform: its admin keeps the rows shared by every app (appId "0": the mini-program menu,
-- page titles, search modules)
INSERT IGNORE INTO `app` (`id`, `app_id`, `code`, `name`, `create_time`, `update_time`)
VALUES ('0', '0', 'platform', 'Platform', NOW(), NOW());

-- posts (issue 5): heat scores of a praise, visit, comment and share; the reports that hide a post;
-- the reasons offered to a reporter; a sensitive word
INSERT IGNORE INTO `config` (`id`, `app_id`, `type`, `key`, `name`, `value`, `show_type`, `seq_num`, `is_visible`, `create_time`, `update_time`)
VALUES ('demo-config-heat-rate', 'demo', 0, 'heat_rate', '热度分值', '2_1_3_2', 0, 0, 1, NOW(), NOW()),
       ('demo-config-report-limit', 'demo', 0, 'be_report_upper_limit', '被举报上限', '5', 0, 0, 1, NOW(), NOW()),
       ('demo-config-report-options', 'demo', 0, 'report_options', '举报选项', '垃圾广告_色情低俗_人身攻击_其他', 1, 0, 1, NOW(), NOW());
INSERT IGNORE INTO `sensitive_word` (`id`, `app_id`, `word`, `create_time`, `update_time`)
VALUES ('demo-sensitive-word', 'demo', '违禁词', NOW(), NOW());
