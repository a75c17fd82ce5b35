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

-- outside services: the demo app's merchant account for its mini-program (WeChat Pay, through
-- the stand-in gateway), and its SMS account (sdkAppId_appKey_templateId_minutes)
INSERT IGNORE INTO `wxpay_config` (`id`, `app_id`, `code`, `mch_id`, `mch_key`, `mch_type`, `create_time`, `update_time`)
VALUES ('demo-wxpay', 'demo', 'WECHAT', '1900000109', 'demo0merchant0key0for0the0stand0', 1, NOW(), NOW());
INSERT IGNORE INTO `config` (`id`, `app_id`, `type`, `key`, `name`, `value`, `show_type`, `seq_num`, `is_visible`, `create_time`, `update_time`)
VALUES ('demo-config-sms', 'demo', 0, 'verification_code_msg_config', '短信验证码', '1400000001_demo0sms0app0key_100001_5', 0, 0, 0, NOW(), NOW());
