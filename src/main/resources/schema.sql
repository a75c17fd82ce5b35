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
