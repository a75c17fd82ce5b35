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
