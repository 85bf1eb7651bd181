#!/usr/bin/env bash
# Starts what the service and its tests need on this machine: MariaDB (installed from Debian's packages
# when missing) with the `smart` database and user, and stubs/server.js, the stand-in for the outside
# servers, on port 9090. Safe to run twice.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v mariadb-admin >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mysqld_safe >/dev/null 2>&1 &)
    for _ in $(seq 60); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -e "CREATE DATABASE IF NOT EXISTS smart DEFAULT CHARACTER SET utf8mb4;
    CREATE USER IF NOT EXISTS 'smart'@'localhost' IDENTIFIED BY 'smart';
    GRANT ALL ON smart.* TO 'smart'@'localhost';"
if ! (echo > /dev/tcp/localhost/9090) 2>/dev/null; then
    nohup node server.js > /tmp/smart-stubs.log 2>&1 &
    for _ in $(seq 20); do (echo > /dev/tcp/localhost/9090) 2>/dev/null && break; sleep 0.5; done
fi
