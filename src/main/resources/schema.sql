CREATE TABLE IF NOT EXISTS `app` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `code` VARCHAR(64) NOT NULL,
  `name` VARCHAR(128),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  UNIQUE KEY `uk_app_code` (`code`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `coweb_poster` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `url` VARCHAR(1024),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_poster_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `business_card_style_template` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `sort_number` INT,
  `code` VARCHAR(32),
  `name` VARCHAR(64),
  `visibility` VARCHAR(32),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_style_template_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

-- member, authority and WeChat (issue 4)
CREATE TABLE IF NOT EXISTS `sys_account` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `username` VARCHAR(64) NOT NULL,
  `password` VARCHAR(100),
  `name` VARCHAR(64),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  UNIQUE KEY `uk_sys_account_username` (`app_id`, `username`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `member` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `name` VARCHAR(64),
  `appellation` VARCHAR(128),
  `mobile_phone_number` VARCHAR(32),
  `head_image` VARCHAR(1024),
  `status` INT,
  `is_frozen` TINYINT(1) NOT NULL DEFAULT 0,
  `number` VARCHAR(32),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_member_phone` (`app_id`, `mobile_phone_number`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `member_account` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `member_id` VARCHAR(64),
  `username` VARCHAR(128) NOT NULL,
  `bind_status` INT NOT NULL DEFAULT 0,
  `service_type` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  UNIQUE KEY `uk_member_account_username` (`app_id`, `service_type`, `username`),
  KEY `idx_member_account_member` (`member_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `member_data` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `wechat_account` VARCHAR(128),
  `company` VARCHAR(128),
  `position` VARCHAR(128),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `member_level` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `name` VARCHAR(64),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_member_level_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `member_level_join` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `member_id` VARCHAR(64),
  `member_level_id` VARCHAR(64),
  `end_time` DATETIME,
  `status` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_member_level_join_member` (`member_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `personality_label` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `member_id` VARCHAR(64),
  `name` VARCHAR(64),
  `sort_number` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_personality_label_member` (`member_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `personality_label_template` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `name` VARCHAR(64),
  `sort_number` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_personality_label_template_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `wx_app` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `service_type` INT,
  `wx_app_id` VARCHAR(64),
  `wx_app_secret` VARCHAR(128),
  `name` VARCHAR(128),
  `logo_url` VARCHAR(1024),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_wx_app_app` (`app_id`, `service_type`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `wx_msg_template` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `service_type` INT,
  `template_key` VARCHAR(64),
  `template_id` VARCHAR(128),
  `keywords` VARCHAR(512),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_wx_msg_template_app` (`app_id`, `template_key`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `coweb_profession` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `parent_id` VARCHAR(64),
  `name` VARCHAR(128),
  `type` INT,
  `seq_num` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_profession_app` (`app_id`, `type`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `coweb_class_and_grade` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `year` VARCHAR(16),
  `degree_id` VARCHAR(64),
  `department_id` VARCHAR(64),
  `profession_id` VARCHAR(64),
  `class_name` VARCHAR(255),
  `class_member_amount` INT DEFAULT 0,
  `join_member_amount` INT DEFAULT 0,
  `percent` DOUBLE DEFAULT 0,
  `seq_num` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_class_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `business_card` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `member_id` VARCHAR(64),
  `head_image` VARCHAR(1024),
  `name` VARCHAR(64),
  `phone` VARCHAR(32),
  `position` VARCHAR(64),
  `company` VARCHAR(128),
  `wechat` VARCHAR(64),
  `email` VARCHAR(128),
  `address` VARCHAR(255),
  `honor` VARCHAR(1024),
  `search_column` VARCHAR(512),
  `top` INT NOT NULL DEFAULT 0,
  `view_quantity` INT NOT NULL DEFAULT 0,
  `collect_quantity` INT NOT NULL DEFAULT 0,
  `style_template_code` VARCHAR(32),
  `background_url` VARCHAR(1024),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_business_card_member` (`member_id`),
  KEY `idx_business_card_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `business_card_visibility` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `member_id` VARCHAR(64),
  `name_visibility` VARCHAR(32),
  `phone_visibility` VARCHAR(32),
  `position_visibility` VARCHAR(32),
  `company_visibility` VARCHAR(32),
  `wechat_visibility` VARCHAR(32),
  `email_visibility` VARCHAR(32),
  `address_visibility` VARCHAR(32),
  `honor_visibility` VARCHAR(32),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `business_card_collection` (
  `member_id` VARCHAR(64) NOT NULL,
  `business_card_id` VARCHAR(64) NOT NULL,
  `create_time` DATETIME,
  PRIMARY KEY (`member_id`, `business_card_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `business_card_like` (
  `member_id` VARCHAR(64) NOT NULL,
  `business_card_id` VARCHAR(64) NOT NULL,
  `create_time` DATETIME,
  PRIMARY KEY (`member_id`, `business_card_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `business_card_qrcode` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `business_card_id` VARCHAR(64),
  `server_id` VARCHAR(64),
  `url` VARCHAR(1024),
  `scene` VARCHAR(64),
  `mini_program_page_path` VARCHAR(255),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_business_card_qrcode_card` (`business_card_id`),
  KEY `idx_business_card_qrcode_scene` (`scene`)
) DEFAULT CHARSET = utf8mb4;
