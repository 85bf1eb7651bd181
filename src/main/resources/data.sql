INSERT IGNORE INTO smart_department (id, name, parent_id, bs_department_no) VALUES
    (1, '智慧校园', 0, '1'),
    (2, '一年级', 1, '2'),
    (3, '一班', 2, '3');

INSERT IGNORE INTO smart_grade (id, name) VALUES (1, '一年级');

INSERT IGNORE INTO smart_class (id, name, grade_id, class_uid, bs_class_no) VALUES (1, '一班', 1, 'class-0001', '1');
