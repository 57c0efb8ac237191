-- 建库及用户（root执行）
CREATE DATABASE IF NOT EXISTS cssdb DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS cssdb2 DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'css'@'localhost' IDENTIFIED BY 'css';
GRANT ALL ON cssdb.* TO 'css'@'localhost';
GRANT ALL ON cssdb2.* TO 'css'@'localhost';
